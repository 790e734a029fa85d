package com.lantazo.studio.utilities;

public class StudioFiles {
}
