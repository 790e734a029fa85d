package com.lantazo.ringme;

public interface TabSelectable {
}
