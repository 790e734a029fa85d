package base.common.util.text;

public class TextUtils2 {
}
