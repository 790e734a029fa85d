package com.unity3d.services.core.misc;

public class Utilities {
}
