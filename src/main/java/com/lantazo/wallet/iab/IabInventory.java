package com.lantazo.wallet.iab;

public class IabInventory {
}
