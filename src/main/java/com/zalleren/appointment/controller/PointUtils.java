/*
 * Random selection of points from a fixed set of ring coordinates.
 */
package com.zalleren.appointment.controller;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks places on a ring for the nearby screen.
 */
public class PointUtils {

    /**
     * count distinct points of coordinates in random order (at most all of them, none for a
     * negative count).
     */
    public static Point[] pickPoints(Point[] coordinates, int count) {
        // Shuffles a copy, so the caller's array keeps its order. For example, 8 coordinates with
        // count 10 return all 8, and with count -2 return none.
        List<Point> list = new ArrayList<>();
        Collections.addAll(list, coordinates);
        Collections.shuffle(list);
        int n = Math.max(0, Math.min(count, list.size()));
        return list.subList(0, n).toArray(new Point[n]);
    }
}
