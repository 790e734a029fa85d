package engine.data.text;

public class HtmlUtils {
}
