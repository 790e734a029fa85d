package com.lantazo.live.services.model;

public class DonationPageDTO {
}
