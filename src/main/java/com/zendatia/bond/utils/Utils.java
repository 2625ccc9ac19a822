package com.zendatia.bond.utils;
public class Utils {
}
