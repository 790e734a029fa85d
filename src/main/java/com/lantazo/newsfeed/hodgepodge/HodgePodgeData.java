package com.lantazo.newsfeed.hodgepodge;

import com.lantazo.live.services.model.HodgePodgeItem;

/** A parsed feature section: the items of HodgePodgeItem.convertJsonToData by position. */
public class HodgePodgeData extends HodgePodgeItem {
}
