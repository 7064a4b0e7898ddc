/*
 * Shows one entry of a list of ProfileRecord objects as a page in a ViewPager: text fields, either
 * a picture or a video, a list of example sentences with their own audio, and up to two
 * pronunciation clips. load() must run before initView() and initData(), because both read
 * nowword, wordArrayList and pos. Every media source is chosen by myuser.nightMode: either a fixed
 * remote path plus a file name, or a cached file under MyApplication.audioCacheDir, falling back
 * to a proxy URL. Tapping a pronunciation icon raises getAge() up to 3, redraws the stars and
 * hands the whole list to the host activity. When the page is left, setUserVisibleHint() sends a
 * raised count to ApiClient.
 */
package app.book.reader.word;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.book.reader.HtmlUtils;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.adapter.BaseListAdapter;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import app.network.ApiClient;
import app.ui.fragment.BaseFragment;
import app.ui.model.DialogItem;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_detail)
public class WordDetailFragment extends BaseFragment {


    /**
     * Example-sentence list; it becomes visible only after initData() gives it an adapter.
     */
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.iv)
    public ImageView iv;

    /**
     * The notes row, shown only when nowword.notes is non-empty.
     */
    @ViewInject(R.id.zhuji_tv)
    public TextView zhuji_tv;
    @ViewInject(R.id.zhuji_ll)
    public LinearLayout zhuji_ll;
    /**
     * First pronunciation icon, driven by play0() and getNickname(); it is hidden when that name
     * is empty.
     */
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    /**
     * video_ll and iv_ll are never both left visible: initData() hides one or the other.
     */
    @ViewInject(R.id.video_ll)
    public LinearLayout video_ll;

    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    /**
     * The three star images that refreshStar() lights according to getAge().
     */
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.video_view)
    public VideoView videoView;

    /**
     * The star row; initView() hides it when the stored book settings report a count above zero.
     */
    @ViewInject(R.id.llstar)
    public LinearLayout llstar;

    /**
     * Created only on the video branch of initData(), so it is null for picture pages;
     * setUserVisibleHint() checks for that.
     */
    public MediaController controller;

    @ViewInject(R.id.forms_tv)
    public TextView forms_tv;
    @ViewInject(R.id.forms_ll)
    public LinearLayout forms_ll;

    /**
     * Built once in initData() and shared by both picture bindings.
     */
    public ImageOptions imageOptions;


    /**
     * Position of nowword in wordArrayList, set by load().
     */
    private int _index;
    /**
     * The list object passed to load() itself; star changes edit its entries and the same object
     * goes back to the activity.
     */
    public List<ProfileRecord> wordArrayList;

    /**
     * Set in load() to wordArrayList.get(_index), so setters on it change the entry in the shared
     * list.
     */
    private ProfileRecord nowword;
    /**
     * Static, so every instance of this fragment reuses the one player; play0() resets it rather
     * than creating another.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Pager used by bt1 to move to page pos + 1.
     */
    private ViewPager pviewPager;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * Page position: 0 starts audio at once in initData(), while pages above 0 start it from
     * setUserVisibleHint().
     */
    private Integer pos;

    /**
     * Static player for the second clip (play1()), shared across instances like mediaPlayer.
     */
    private static MediaPlayer mediaPlayer2;
    /**
     * Per-fragment player for sentence audio, created on the first playSentence() call.
     */
    private MediaPlayer mediaPlayer3;
    /**
     * The host activity, cast in initData(); an activity that does not implement the interface
     * makes that cast throw ClassCastException.
     */
    private OnDetailBundleDataChangeListener onDetailBundleDataChangeListener;

    @Override
    public void initImmersionBar() {
        // Light (non-dark) status bar text and navigation icons.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.init();
    }

    @Override
    public void initView() {
        // An empty stored book string leaves the star row visible; otherwise the JSON is parsed as
        // a DialogItem and only a count above zero hides it.
        String book = AppPrefs.getBook(MyApplication.getAppContext());
        if (!book.equals("")) {
            DialogItem oksize = JsonUtils.fromJson(book, DialogItem.class);
            if (oksize != null && oksize.count > 0) {
                llstar.setVisibility(View.GONE);
            } else {
                llstar.setVisibility(View.VISIBLE);
            }
        } else {
            llstar.setVisibility(View.VISIBLE);
        }
        // Page counter, e.g. _index 2 in a list of 10 gives titleText followed by "3/10".
        title_tv.setText(HtmlUtils.titleText + (_index + 1) + "/" + wordArrayList.size());
        // Each int counter is seeded from its string twin only while it is still 0, e.g. mobile
        // "2" with age 0 gives age 2; a non-numeric string makes parseInt throw
        // NumberFormatException.
        if (nowword.getMobile() != null && nowword.getAge() == 0) {
            nowword.setAge(Integer.parseInt(nowword.getMobile()));
        }
        if (nowword.getContent() != null && nowword.getScore() == 0) {
            nowword.setScore(Integer.parseInt(nowword.getContent()));
        }

        if (nowword.getDescription() != null && nowword.getLevel() == 0) {
            nowword.setLevel(Integer.parseInt(nowword.getDescription()));
        }

        // Runs after the age seeding above so the stars match the seeded count.
        refreshStar();
    }


    @Override
    public void initData() {
        // The cast binds the listener that the audio click handlers call.
        onDetailBundleDataChangeListener = (OnDetailBundleDataChangeListener) getActivity();
        // 120 dp square with 5 dp rounded corners; the launcher icon stands in while loading and
        // on failure.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.ic_launcher)//加载失败后默认显示图片
                .build();

        // Each text is set only when its value is non-null, so the layout's own text stays
        // otherwise.
        if (nowword.getState() != null) {
            tv1.setText(nowword.getState());
        }
        if (nowword.getEmail() != null) {
            tv2.setText(nowword.getEmail());
        }

        if (nowword.getDistrict() != null) {
            tv3.setText(nowword.getDistrict());
        }

        // Notes are rendered as HTML and reveal their row only when non-empty.
        if (nowword.notes != null && nowword.notes.length() > 0) {
            zhuji_tv.setText(HtmlUtils.fromHtml(nowword.notes));
            zhuji_ll.setVisibility(View.VISIBLE);
        }

        if (nowword.addressLine != null && nowword.addressLine.length() > 0) {

            forms_tv.setText(nowword.addressLine);
            forms_ll.setVisibility(View.VISIBLE);
        }

        // The image branch is taken when myuser.isVip is set or neither video name is present.
        if (myuser.isVip || (TextUtils.isEmpty(nowword.getBirthplace()) && TextUtils.isEmpty(nowword.getZipCode()))) {
            // Picture branch: the video area is hidden and only iv is filled.
            video_ll.setVisibility(View.GONE);
            // Remote mode loads the picture by getHeadline() from a fixed remote folder.
            if (myuser.nightMode) {
                x.image().bind(iv, "http://cdn.example/upload/word/img/" + nowword.getHeadline(), imageOptions, null);
            } else {
                // For currentBook 7 and headline "a.png" the cached path is audioCacheDir +
                // "7_a.png"; without that file the proxy gets region + "&filename=a.png".
                String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getHeadline();
                String playUrl;
                File audiofile = new File(localPath);
                if (!audiofile.exists()) {
                    playUrl = MyApplication.getProxy().getProxyUrl(nowword.region + "&filename=" + nowword.getHeadline());
                } else {
                    playUrl = localPath;
                }

                x.image().bind(iv, playUrl, imageOptions, null);
            }

        } else {
            // Video branch: the picture area is hidden and the player gets a MediaController
            // anchored to videoView.
            iv_ll.setVisibility(View.GONE);
            video_ll.setVisibility(View.VISIBLE);

            controller = new MediaController(getActivity());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            // This no-op listener is replaced below by one that shows the controller on
            // completion.
            videoView.setOnCompletionListener(new NoOpCompletionListener());

            if (myuser.nightMode) {
                // Remote mode prefers getBirthplace() and falls back to getZipCode() for the video
                // file name.
                if (!TextUtils.isEmpty(nowword.getBirthplace())) {
                    videoView.setVideoPath("http://cdn.example/upload/word/mp4/" + nowword.getBirthplace());
                } else if (!nowword.getZipCode().equals("")) {
                    videoView.setVideoPath("http://cdn.example/upload/word/mp4/" + nowword.getZipCode());
                }
            } else {
                // Local mode sets a path only when both getBirthplace() and videoUrl are present;
                // otherwise no video source is set here.
                if (!TextUtils.isEmpty(nowword.getBirthplace()) && !TextUtils.isEmpty(nowword.videoUrl)) {
                    String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getBirthplace();
                    String playUrl;

                    File audiofile = new File(localPath);
                    if (!audiofile.exists()) {
                        playUrl = MyApplication.getProxy().getProxyUrl(nowword.videoUrl + "&filename=" + nowword.getBirthplace());
                    } else {
                        playUrl = localPath;
                    }
                    videoView.setVideoPath(playUrl);
                }
            }

            // Once prepared, the video is started, focused and paused straight away, so it waits
            // for the user; only page 0 shows the controller here, because later pages show it
            // from setUserVisibleHint().
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    videoView.start();
                    videoView.requestFocus();
                    videoView.pause();
                    if (pos != null && pos == 0) {
                        controller.show();
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.show();
                }
            });
        }

        // Autoplay for the first page: the getNickname() clip plays if present; only when it is
        // missing does the getCategory() clip play instead.
        if (pos == 0 && wordArrayList != null) {
            if (nowword.getNickname() != null && !nowword.getNickname().equals("")) {
                play0();
            } else {
                audio_iv_1.setVisibility(View.GONE);

                if (nowword.getCategory() != null && !nowword.getCategory().equals("")) {
                    play1();
                } else {
                    audio_iv_2.setVisibility(View.GONE);
                }
            }

            // Repeats the hiding of the second icon for the case where the first clip played but
            // no category name exists.
            if (nowword.getCategory() == null || nowword.getCategory().equals("")) {
                audio_iv_2.setVisibility(View.GONE);
            }
        }

        // Sentences are built only when getUrl() and getFirstName() are both non-empty; the early
        // return leaves the list hidden.
        if (nowword.getUrl() != null && !nowword.getUrl().equals("")) {
            if (nowword.getFirstName() == null || nowword.getFirstName().equals("")) {
                return;
            }

            // getUrl() holds one sentence per CRLF line, getFirstName() holds one audio name per
            // entry, and phone holds one proxy base per line; e.g. "s1##e1\r\ns2##e2" with "a.mp3
            // b.mp3" gives two items playing a.mp3 and b.mp3.
            String[] split = nowword.getUrl().split("\r\n");
            String[] split1;
            // Audio names are split on spaces when any space is present, otherwise on CRLF.
            if (nowword.getFirstName().contains(" ")) {
                split1 = nowword.getFirstName().split(" ");
            } else {
                split1 = nowword.getFirstName().split("\r\n");
            }

            // A null phone becomes "", which splits into one empty element, so in local mode only
            // index 0 passes the i < split2.length check below.
            if (nowword.phone == null) {
                nowword.phone = "";
            }

            String[] split2 = nowword.phone.split("\r\n");
            // The list is built only when the sentence and audio-name counts match; a mismatch
            // shows no sentences at all.
            if (split.length == split1.length && split.length > 0) {
                ArrayList<SentenceItem> list = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    // Lines of three characters or fewer are skipped, but split1[i] still uses i,
                    // so audio stays paired with its own line.
                    if (split[i].length() > 3) {
                        SentenceItem item = new SentenceItem();
                        // Each line holds "sentence##example"
                        String[] split3 = split[i].split("##");
                        if (split3.length > 0 && split3[0] != null && !split3[0].equals("")) {
                            item.setSentence(split3[0]);
                        }

                        if (split3.length > 1 && split3[1] != null && !split3[1].equals("")) {
                            item.setExample(split3[1]);
                        }

                        if (split1.length > i && split1[i] != null && !split1[i].equals("")) {
                            String localPath;
                            if (myuser.nightMode) {
                                localPath = "http://cdn.example/upload/word/example/" + split1[i];
                                item.setAudioUrl(localPath);
                            } else {

                                // Without a proxy base line for index i, the item's audio URL is
                                // not set here.
                                if (i < split2.length) {
                                    String playUrl;
                                    localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + split1[i];
                                    File audiofile = new File(localPath);
                                    if (!audiofile.exists()) {
                                        playUrl = MyApplication.getProxy().getProxyUrl(split2[i] + "&filename=" + split1[i]);
                                    } else {
                                        playUrl = localPath;
                                    }
                                    item.setAudioUrl(playUrl);
                                }

                            }
                        }

                        // Items are added even when no audio URL was set.
                        list.add(item);
                    }
                }


                // SentenceAdapter rows call playSentence() with each item's URL.
                listview.setAdapter(new SentenceAdapter(getContext(), list));
                listview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every sentence icon that has been tapped; playSentence() resets them all to the idle image
     * before a new clip.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    @Override
    public void setListener() {
        // Replays the first clip and raises the count by one, capped at 3: 2 becomes 3, and 3
        // stays 3.
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play0();
                int age = nowword.getAge();
                if (age < 3) {
                    age++;
                    nowword.setAge(age);
                }

                refreshStar();
                // The whole shared list goes to the activity, including the edited nowword.
                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
            }
        });
        // Same count rule as the first icon, but it plays the second clip.
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play1();

                int age = nowword.getAge();
                if (age < 3) {
                    age++;
                    nowword.setAge(age);
                }

                refreshStar();
                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the pager to the page after this one.
                pviewPager.setCurrentItem(pos + 1);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is null once the fragment is detached, so finish() is skipped
                // then.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Must be called before the view is built; it keeps the caller's list reference and pos for
     * later page checks.
     */
    public void load(List<ProfileRecord> wordArrayList, int p, int pos, ViewPager viewPager) {
        this.wordArrayList = wordArrayList;
        this._index = p;
        this.pos = pos;
        nowword = this.wordArrayList.get(_index);
        pviewPager = viewPager;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ToastUtil.show(title_tv + "");
        }
    }

    /**
     * Implemented by the host activity to receive the list after a star count changes.
     */
    public interface OnDetailBundleDataChangeListener {
        void OnDetailDataChanged(List<ProfileRecord> wordArrayList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible (pages above 0 only), waits 500 ms, then applies the same clip
        // choice as page 0 and shows the controller if either video name exists.
        if (getUserVisibleHint() && pos > 0) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wordArrayList != null) {
                        if (nowword.getNickname() != null && !nowword.getNickname().equals("")) {
                            play0();
                        } else {
                            audio_iv_1.setVisibility(View.GONE);
                            if (nowword.getCategory() != null && !nowword.getCategory().equals("")) {
                                play1();
                            } else {
                                audio_iv_2.setVisibility(View.GONE);
                            }
                        }
                        if (nowword.getCategory() == null || nowword.getCategory().equals("")) {
                            audio_iv_2.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(nowword.getBirthplace()) || !TextUtils.isEmpty(nowword.getZipCode())) {
                            if (controller != null) {
                                controller.show();
                            }
                        }
                    }
                }
            }, 500);
        } else {
            // On becoming hidden, the controller is hidden and playing video is paused.
            if (controller != null) {
                controller.hide();
            }

            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }


            // getMobile() holds the last stored count as a string; null is treated as "0".
            if (nowword.getMobile() == null) {
                nowword.setMobile("0");
            }

            // Only a raised count is sent: mobile "1" with age 3 stores "3" and submits it, while
            // age below mobile sends nothing.
            if (nowword.getAge() != Integer.parseInt(nowword.getMobile())) {

                if (nowword.getAge() > Integer.parseInt(nowword.getMobile())) {
                    nowword.setMobile(nowword.getAge() + "");

                    // Remote mode sends the user id, label, owner, title and age; local mode sends
                    // owner, title, version and the updated mobile string.
                    if (myuser.nightMode) {
                        ApiClient.getInstance(null).submitSynchTask(
                                AppPrefs.getUserId(getActivity()),
                                nowword.getLabel(),
                                nowword.getOwner(),
                                nowword.getTitle(),
                                nowword.getAge() + "");
                    } else {
                        ApiClient.getInstance(null).submitWordExampleScore(nowword.getOwner(), nowword.getTitle(), String.valueOf(nowword.version), nowword.getMobile());
                    }
                }
            }
        }
    }

    /**
     * Plays the getNickname() clip with the shared static player and swaps audio_iv_1 to nan_gif
     * while playing and back to nan on completion.
     */
    public void play0() {
        // The first call creates the player; later calls take the reset branch below.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                if (myuser.nightMode) {
                    // Remote mode streams by file name alone. Local mode plays a cached file named
                    // "<audioCacheDir><currentBook>_<name>" when it exists, else streams through the
                    // proxy cache with "&filename=<name>" appended.
                    mediaPlayer.setDataSource("http://cdn.example/upload/word/mp3/" + nowword.getNickname());
                } else {
                    String playUrl;
                    // Same cache-or-proxy rule as the comment above, using notice as the proxy
                    // base.
                    String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getNickname();
                    File audiofile = new File(localPath);
                    if (!audiofile.exists()) {
                        playUrl = MyApplication.getProxy().getProxyUrl(nowword.notice + "&filename=" + nowword.getNickname());
                    } else {
                        playUrl = localPath;
                    }

                    mediaPlayer.setDataSource(playUrl);
                }

                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset() returns the player to the idle state, which setDataSource() requires before
            // a new source can be given.
            mediaPlayer.reset();

            try {
                if (myuser.nightMode) {
                    mediaPlayer.setDataSource("http://cdn.example/upload/word/mp3/" + nowword.getNickname());
                } else {
                    String playUrl;
                    String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getNickname();
                    File audiofile = new File(localPath);
                    if (!audiofile.exists()) {
                        playUrl = MyApplication.getProxy().getProxyUrl(nowword.notice + "&filename=" + nowword.getNickname());
                    } else {
                        playUrl = localPath;
                    }

                    mediaPlayer.setDataSource(playUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Same flow as play0(), but for getCategory(), using realName as the proxy base, mediaPlayer2
     * and the nv/nv_gif icons.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.nightMode) {
                    mediaPlayer2.setDataSource("http://cdn.example/upload/word/mp3/" + nowword.getCategory());
                } else {
                    String playUrl;
                    String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getCategory();
                    File audiofile = new File(localPath);
                    if (!audiofile.exists()) {
                        playUrl = MyApplication.getProxy().getProxyUrl(nowword.realName + "&filename=" + nowword.getCategory());
                    } else {
                        playUrl = localPath;
                    }

                    mediaPlayer2.setDataSource(playUrl);

                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });

                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Resetting reuses the static player for this page's clip.
            mediaPlayer2.reset();
            try {
                if (myuser.nightMode) {
                    mediaPlayer2.setDataSource("http://cdn.example/upload/word/mp3/" + nowword.getCategory());
                } else {
                    String playUrl;
                    String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getCategory();
                    File audiofile = new File(localPath);
                    if (!audiofile.exists()) {
                        playUrl = MyApplication.getProxy().getProxyUrl(nowword.realName + "&filename=" + nowword.getCategory());
                    } else {
                        playUrl = localPath;
                    }
                    mediaPlayer2.setDataSource(playUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            // On the reuse branch the icon changes to playing as soon as preparation begins, and
            // again on start.
            audio_iv_2.setImageResource(R.mipmap.nv_gif);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });

            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }


    /**
     * Lights the first getAge() stars: age 2 fills stiv1 and stiv2. Age 0 or anything above 3
     * changes nothing, and this method never turns a star back off.
     */
    public void refreshStar() {
        int age = nowword.getAge();
        if (age == 1) {
            stiv1.setImageResource(R.mipmap.star_1);
        } else if (age == 2) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
        } else if (age == 3) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
            stiv3.setImageResource(R.mipmap.star_1);
        }
    }


    /**
     * Completion callback that does nothing, set before the video listener that shows the
     * controller.
     */
    public static class NoOpCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Do nothing.
        }
    }


    /**
     * Holds the three row views so a recycled row skips findViewById; it is stored with setTag().
     */
    public static class SentenceViewHolder {
        public ImageView imageView;
        public TextView sentenceView;
        public TextView exampleView;

        public SentenceViewHolder(ImageView iamgeView, TextView sentenceView, TextView exampleView) {
            this.sentenceView = sentenceView;
            this.exampleView = exampleView;
            this.imageView = iamgeView;
        }
    }

    /**
     * Rows for the sentence list; inflater and items are inherited from BaseListAdapter.
     */
    public class SentenceAdapter extends BaseListAdapter<SentenceItem> {

        public SentenceAdapter(Context aContext, ArrayList<SentenceItem> items) {
            super(aContext, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            final SentenceViewHolder holder;
            // A null view means a new row is inflated and tagged; otherwise the holder comes back
            // from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.word_sentence_item, parent, false);
                TextView sentenceView = (TextView) view.findViewById(R.id.tv);
                TextView exampleView = (TextView) view.findViewById(R.id.tv2);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                holder = new SentenceViewHolder(imageView, sentenceView, exampleView);
                view.setTag(holder);

            } else {
                holder = (SentenceViewHolder) view.getTag();
            }


            final SentenceItem item = items.get(position);
            // The sentence is always parsed as HTML, while the example is parsed only when it
            // contains "<".
            holder.sentenceView.setText(HtmlUtils.fromHtml(item.getSentence()));

            if (!TextUtils.isEmpty(item.getExample())) {
                if (item.getExample().contains("<")) {
                    holder.exampleView.setText(HtmlUtils.fromHtml(item.getExample()));
                } else {
                    holder.exampleView.setText(item.getExample());
                }
            }

            final SentenceViewHolder holderRef = holder;
            // A row tap plays that item's audio URL and animates that row's icon.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(holderRef.imageView, item.getAudioUrl());
                }
            });

            return view;
        }
    }


    /**
     * Plays one sentence clip on mediaPlayer3; a null URL returns before any icon changes.
     */
    public void playSentence(final ImageView imageView, String url) {
        if (url == null) {
            return;
        }

        // Each icon is added only once, so the reset loop touches each tapped row a single time.
        if (!imageViews.contains(imageView)) {
            imageViews.add(imageView);
        }

        // Resets every known icon first, so only the tapped row shows icon_play once playback
        // starts.
        for (ImageView view : imageViews) {
            view.setImageResource(R.mipmap.role_play0);
        }

        // The first call creates the player; later calls reset it and load the new URL.
        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(url);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        imageView.setImageResource(R.mipmap.icon_play);
                    }
                });

                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imageView.setImageResource(R.mipmap.role_play0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Resetting stops any clip that is playing, so a new tap cuts off the previous
            // sentence.
            mediaPlayer3.reset();
            try {
                mediaPlayer3.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    imageView.setImageResource(R.mipmap.icon_play);
                }
            });

            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imageView.setImageResource(R.mipmap.role_play0);
                }
            });
        }
    }
}
