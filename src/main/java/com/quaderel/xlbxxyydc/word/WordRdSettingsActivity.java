package com.quaderel.xlbxxyydc.word;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.device.util.AppPrefs;

/**
 * Settings of the ordered play: how often each word is read (word_rd_cs) and the pause between words in ms
 * (word_rd_jg).
 */
@ContentView(R.layout.activity_word_rd_settings)
public class WordRdSettingsActivity extends BaseActivity {
    private static final int[] TIMES_IDS = {R.id.rd_cs_1, R.id.rd_cs_2, R.id.rd_cs_3};
    private static final int[] GAP_IDS = {R.id.rd_jg_1, R.id.rd_jg_2, R.id.rd_jg_3};

    @ViewInject(R.id.rd_back)
    private TextView back;
    @ViewInject(R.id.rd_cs_group)
    private RadioGroup timesGroup;
    @ViewInject(R.id.rd_jg_group)
    private RadioGroup gapGroup;

    @Override
    public void initView() {
        timesGroup.check(TIMES_IDS[AppPrefs.getWordRdCs(this) - 1]);
        gapGroup.check(GAP_IDS[AppPrefs.getWordRdJg(this) / 1000 - 1]);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        timesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppPrefs.setWordRdCs(WordRdSettingsActivity.this, indexOf(TIMES_IDS, checkedId) + 1);
            }
        });
        gapGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppPrefs.setWordRdJg(WordRdSettingsActivity.this, (indexOf(GAP_IDS, checkedId) + 1) * 1000);
            }
        });
    }

    private static int indexOf(int[] ids, int id) {
        int i = 0;
        while (ids[i] != id) i++;
        return i;
    }
}
