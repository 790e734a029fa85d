package com.lantazo.investment;

public class WithdrawalResponseRunnable {
}
