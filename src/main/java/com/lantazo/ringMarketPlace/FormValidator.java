package com.lantazo.ringMarketPlace;

public class FormValidator {
}
