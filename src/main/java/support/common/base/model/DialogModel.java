package support.common.base.model;

/**
 * The song model as the song screen names it: the song list's app.book.reader.model.DialogModel.
 * SongsBean is that list's SongItem read back from its JSON: the video is leftText, the audio
 * rightText, the script lyric; url is the remote media source.
 */
public class DialogModel extends app.book.reader.model.DialogModel {

    public static class SongsBean extends SongItem {
        public String getVideo() {
            return leftText;
        }

        public String getAudio() {
            return rightText;
        }

        public String getScript() {
            return lyric;
        }
    }
}
