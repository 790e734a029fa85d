package e.core.keyboard.virtual.widget;

public class VirtualKeyboardLayoutManager {
}
