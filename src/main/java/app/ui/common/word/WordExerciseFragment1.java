package app.ui.common.word;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.ProfileRecord;
import app.ui.fragment.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Type-2 word exercise: a sentence with a "___" blank, an optional audio clip and a grid of
 * pictures, one of which is right. value is "top^bottom", hint is "index^word", label the clip,
 * description the picture names and type their source URLs (local).
 */
@ContentView(R.layout.fragment_word_exercise2)
public class WordExerciseFragment1 extends BaseFragment {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.tv1)
    public TextView tv1;

    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;

    @ViewInject(R.id.play_iv)
    public ImageView play_iv;

    @ViewInject(R.id.gridView)
    private GridView gridView;

    public List<ProfileRecord> wordArrayList;
    private ProfileRecord nowword;
    private ProfileRecord.Entry exercise;
    private int _index;
    private int ex_index;

    public ImageOptions imageOptions;
    private MediaPlayer mediaPlayer;
    // -1 means not answered yet; the first tap on a picture fixes the answer.
    private int user_answer = -1;
    private int answer_index = -1;
    private String answer_word = "";
    private ImageOptionAdapter gridAdapter;

    public void load(List<ProfileRecord> words, int wordIndex, int entryIndex) {
        wordArrayList = words;
        _index = wordIndex;
        ex_index = entryIndex;
        nowword = words.get(wordIndex);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void initView() {
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    @Override
    public void initData() {
        user_answer = -1;
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher).build();

        exercise = nowword.getEntries().get(ex_index);

        // "top^bottom": the top is the sentence, whose "___" becomes "_?_" for the answer word;
        // the bottom is shown once answered.
        String[] titles = exercise.getValue().split("\\^");
        if (titles.length > 0) {
            tv1.setText(titles[0].replace("___", "_?_"));
        }
        if (titles.length >= 2) {
            tv2.setText(titles[1]);
        }
        // "index^word": the zero-based index of the right picture and the word for the blank.
        if (!TextUtils.isEmpty(exercise.getHint())) {
            String[] answer = exercise.getHint().split("\\^");
            answer_index = Integer.parseInt(answer[0]);
            answer_word = answer.length >= 2 ? answer[1] : "";
        }

        if (!TextUtils.isEmpty(exercise.getLabel())) {
            iv_ll.setVisibility(View.VISIBLE);
        }

        ArrayList<String> options = new ArrayList<>();
        if (!TextUtils.isEmpty(exercise.getDescription())) {
            if (myuser.nightMode) {
                Collections.addAll(options, exercise.getDescription().split("\n"));
            } else {
                Collections.addAll(options, exercise.getDescription().split("\r\n"));
            }
        }
        // Line i of entry.type is the source URL of picture i, used when it is not cached.
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(exercise.type)) {
            Collections.addAll(images, exercise.type.split("\r\n"));
        }
        gridAdapter = new ImageOptionAdapter(getContext(), options, images);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void setListener() {
        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myuser.nightMode) {
                    playAudio("http://media.example/upload/exercise/mp3/" + exercise.getLabel());
                } else {
                    String playpath = MyApplication.audioCacheDir + myuser.currentBook + "_" + exercise.getLabel();
                    if (!new File(playpath).exists()) {
                        playpath = MyApplication.getProxy().getProxyUrl(exercise.sortOrder + "&filename=" + exercise.getLabel());
                    }
                    playAudio(playpath);
                }
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    private void playAudio(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_iv.setImageResource(R.mipmap.role_hf0);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class ImageOptionAdapter extends BaseListAdapter<String> {
        public final ArrayList<String> imageUrls;

        public ImageOptionAdapter(Context context, List<String> list, ArrayList<String> imageUrls) {
            super(context, list);
            this.imageUrls = imageUrls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView img;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex2_grid_item, parent, false);
                img = convertView.findViewById(R.id.iv);
                convertView.setTag(img);
            } else {
                img = (ImageView) convertView.getTag();
            }

            String name = items.get(position);
            if (myuser.nightMode) {
                x.image().bind(img, "http://img.example/upload/exercise/img/" + name, imageOptions, null);
            } else {
                String path = MyApplication.audioCacheDir + myuser.currentBook + "_" + name;
                if (!new File(path).exists()) {
                    path = MyApplication.getProxy().getProxyUrl(imageUrls.get(position) + "&filename=" + name);
                }
                x.image().bind(img, path, imageOptions, null);
            }

            // After the pick: a wrong pick turns red and the right picture green.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            if (user_answer != -1) {
                if (position == user_answer) {
                    convertView.setBackgroundColor(Color.parseColor("#d83b36"));
                }
                if (position == answer_index) {
                    convertView.setBackgroundColor(Color.parseColor("#008000"));
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user_answer != -1) {
                        return;
                    }
                    user_answer = position;
                    notifyDataSetChanged();
                    tv1.setText(tv1.getText().toString().replace("_?_", answer_word));
                    tv2.setVisibility(View.VISIBLE);
                    if (user_answer == answer_index) {
                        playRightAudio();
                    } else {
                        playErrorAudio();
                    }
                }
            });
            return convertView;
        }
    }
}
