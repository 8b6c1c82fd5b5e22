// Stand-in for Samsung IAP's consume value: one consumed purchase; nothing reads its members.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
}
