package e.d.p.a;

public class MoreStickersTask {
}
