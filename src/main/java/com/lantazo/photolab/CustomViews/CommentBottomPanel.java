package com.lantazo.photolab.CustomViews;

public class CommentBottomPanel {
}
