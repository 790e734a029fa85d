package com.lantazo.baseclasses;

public class Resource {
}
