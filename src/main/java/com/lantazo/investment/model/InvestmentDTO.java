package com.lantazo.investment.model;

public class InvestmentDTO {
}
