/*
 * Turns an analytics entity into a flat map by reflection and sends it through ReportSDK as a
 * custom event, named by the entity's event field.
 */
package com.peldadex.sdk.analytics;

import android.app.Application;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.bean.BaseEntity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Reports an analytics entity: its @ParamsName fields, under its event's name. */
public class Analytics {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void track(BaseEntity entity) {
        Map<String, Object> params = new HashMap<>();
        // Walks from the concrete class up through each superclass until getSuperclass returns
        // null, so BaseEntity's fields are found as well as the subclass's. A ClickBean yields
        // click_method, event, tip and ref_tip, and ref_tip is null because no builder sets it.
        for (Class<?> cls = entity.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ParamsName name = field.getAnnotation(ParamsName.class);
                if (name != null) {
                    try {
                        field.setAccessible(true);
                        // Superclass fields are read later, so one that has the same annotation
                        // value as a subclass field overwrites that key.
                        params.put(name.value(), field.get(entity));
                    } catch (IllegalAccessException e) {
                        // a field that cannot be read is left out
                    }
                }
            }
        }
        ReportSDK.getInstance().onCustomEvent(entity.getEvent(), params);
    }
}
