package com.lantazo.model;

/**
 * One entry of a profile's work, education or skills, as the profile settings list it (the same
 * entry AboutItem describes).
 */
public class ResourceItem extends AboutItem {
}
