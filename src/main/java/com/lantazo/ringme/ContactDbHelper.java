package com.lantazo.ringme;

public class ContactDbHelper {
}
