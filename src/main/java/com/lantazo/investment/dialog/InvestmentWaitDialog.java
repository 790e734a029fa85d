package com.lantazo.investment.dialog;

public class InvestmentWaitDialog {
}
