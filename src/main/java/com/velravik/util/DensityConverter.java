package com.velravik.util;

public class DensityConverter {
}
