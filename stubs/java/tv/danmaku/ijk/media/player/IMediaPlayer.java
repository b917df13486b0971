// Stand-in for the ijkplayer media player interface (not served by any registry): only the
// completion listener the app sets on IjkPlayerView.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}
