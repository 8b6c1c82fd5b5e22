/*
 * Builds a vertical list of buttons from the intent's view key and request code, then reports a
 * click or the back key as a single DataAction.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;

/**
 * The SDK's screen, built for its view key: the visitor confirmation, the login channel chooser
 * (without the visitor when an account is being bound, request 51804) or the user centre. A choice
 * or the back key answers through ActionTransfor; the answer's callback closes the screen.
 */
public class UserActivity extends Activity {
    /**
     * One action object for the screen's whole life; each click overwrites its ids and result
     * before posting it.
     */
    private final DataAction action = new DataAction();
    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra(ActionTransfor.EXTRA_VIEW_KEY);
        // A missing request code reads as 0, which never hides the visitor in the chooser.
        action.requestCode = getIntent().getIntExtra(ActionTransfor.EXTRA_REQUEST_CODE, 0);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        if (ViewsClassKey.KEY_USER_VISITOR_VIEW.equals(key)) {
            TextView tip = new TextView(this);
            tip.setText(ResourceHelper.getString(this, "migame_visitor_tips"));
            content.addView(tip);
            // Confirm carries channel 0 and module 0 and posts ACTION_OK through addChoice's
            // listener.
            addChoice(ResourceHelper.getString(this, "migame_confirm"), 0, 0, 0);
            Button cancel = addChoice(ResourceHelper.getString(this, "migame_cancel"), 0, 0, 0);
            // This listener replaces the one addChoice set, so cancel posts ACTION_CANCEL and
            // leaves the action's ids unchanged.
            cancel.setOnClickListener(v -> answer(ActionTransfor.ActionResult.ACTION_CANCEL));
        } else if (ViewsClassKey.KEY_USER_CENTER_VIEW.equals(key)) {
            // Each centre button carries its module id and channel 0; the icon and name come from
            // PluginsUtil for that module.
            for (int module : new int[]{Constants.CenterModuleCode.CENTER_MODULE_BIND, Constants.CenterModuleCode.CENTER_MODULE_MODIFY}) {
                addChoice(getString(PluginsUtil.getModuleName(module)), PluginsUtil.getModuleIcon(module), 0, module);
            }
        } else {
            // Any other key, null included, gets the chooser. Buttons follow the settings' order,
            // for example visitor then platform; with the binding request only the platform button
            // appears.
            for (int channel : MiGameSdk.getInstance().getLoginChannels()) {
                if (channel != Constants.USER_VISITOR || action.requestCode != Constants.RequestCode.ACQUIRE_USER_REQUEST) {
                    addChoice(getString(PluginsUtil.getName(channel)), PluginsUtil.getIcon(channel), channel, 0);
                }
            }
        }
        setContentView(content);
    }

    /**
     * An icon of 0 sets no drawable on the button's left side.
     */
    private Button addChoice(String text, int icon, final int channelId, final int moduleId) {
        Button button = new Button(this);
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are set right before answer, so the posted action always holds the
                // clicked button's values.
                action.channelId = channelId;
                action.moduleId = moduleId;
                answer(ActionTransfor.ActionResult.ACTION_OK);
            }
        });
        content.addView(button);
        return button;
    }

    private void answer(ActionTransfor.ActionResult result) {
        action.result = result;
        ActionTransfor.post_action_result(this, action);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key alone does not finish the activity.
        answer(ActionTransfor.ActionResult.ACTION_CANCEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from here are passed to the SDK, which hands them to every
        // plugin.
        MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
