package app.celebrity.profile;

public class State {
}
