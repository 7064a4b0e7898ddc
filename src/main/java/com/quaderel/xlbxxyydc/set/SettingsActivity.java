/*
 * Settings screen with a single switch, stored through PreferenceHelper as the string "1" for on
 * and anything else for off. onCreate draws the switch icon from the stored value once
 * initialize() reports success. The toggle listener reads the value again on each tap, writes the
 * opposite and redraws the icon, so the icon follows the stored value.
 */
package com.quaderel.xlbxxyydc.set;

import databinding.SettingsBinding;

import resources.MipmapIds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import com.quaderel.xlbxxyydc.BaseActivity;

import helper.PreferenceHelper;

public class SettingsActivity extends BaseActivity {
    public SettingsBinding binding;

    public LinearLayout back;
    public TextView title;
    public ImageView leadingicon;
    public ImageView aroowicon;
    public LinearLayout label;
    public LinearLayout id;
    public ImageView toggleicon;
    public LinearLayout toggle;
    @Override
    public void initViews() {
        super.initViews();
        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        title = binding.titleBar.titleText;
        leadingicon = binding.leadingIcon;
        aroowicon = binding.arrowIcon;
        label = binding.labelLayout;
        id = binding.idLayout;
        toggleicon = binding.toggleIcon;
        toggle = binding.toggleLayout;
        back = binding.titleBar.backButton;
    }

    @Override
    public void applyStatusBar() {
        super.applyStatusBar();
        ImmersionBar.setTitleBar(this, binding.titleBar.topBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initialize() returns false, the title and the switch icon are left unset.
        if(!initialize())
            return;
        title.setText("设置");
        String is_intent = PreferenceHelper.getToggleState(this);
        // Only "1" counts as on; any other stored text shows the off icon.
        if (is_intent.equals("1"))
        {
            toggleicon.setImageResource(MipmapIds.switch_on);
        } else {
            toggleicon.setImageResource(MipmapIds.switch_off);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the stored value: "1" becomes "0", and anything else becomes "1".
                String is_intent = PreferenceHelper.getToggleState(SettingsActivity.this);
                if (is_intent.equals("1"))
                {
                    PreferenceHelper.setToggleState(SettingsActivity.this, "0");
                    toggleicon.setImageResource(MipmapIds.switch_off);
                } else {
                    PreferenceHelper.setToggleState(SettingsActivity.this, "1");
                    toggleicon.setImageResource(MipmapIds.switch_on);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }
}
