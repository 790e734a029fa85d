package com.lantazo.ring.pages;

/**
 * A page (news portal, business page ...) as search results show it.
 */
public class PagesDTO implements java.io.Serializable {
}
