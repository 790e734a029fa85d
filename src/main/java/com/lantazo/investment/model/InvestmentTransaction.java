package com.lantazo.investment.model;

public class InvestmentTransaction {
}
