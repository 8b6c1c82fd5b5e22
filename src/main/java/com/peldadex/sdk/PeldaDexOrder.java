package com.peldadex.sdk;

/** An order as a recharge or single-payment result tells of it. */
public class PeldaDexOrder {
}
