package com.lantazo.investment;

public class InvestmentResponseRunnable {
}
