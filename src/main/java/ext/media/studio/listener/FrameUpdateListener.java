package ext.media.studio.listener;

public interface FrameUpdateListener {
}
