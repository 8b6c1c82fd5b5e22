// Stand-in for GDT's standard actions: it takes the calls, nothing is sent.
package com.qq.gdt.action;

public class ActionUtils {
    public static void onRegister(String method, boolean success) {
    }

    public static void onLogin(String method, boolean success) {
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int amount, boolean success) {
    }
}
