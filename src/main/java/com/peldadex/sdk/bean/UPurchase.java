package com.peldadex.sdk.bean;

/** A purchase as the game is told of it. */
public class UPurchase {
}
