package com.zalnotro.yrz.adapter.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Data input/output
 */
interface DataIO<T> {
    T get(int position);

    ArrayList<T> getAll();

    void add(T object);

    void addAt(int position, T object);

    void addAll(List<T> list);

    void addAllAt(int position, List<T> list);

    void replace(T old, T object);

    void replaceAll(List<T> list);

    void replaceAt(int position, T object);

    void remove(T object);

    void removeAll(List<T> list);

    void removeAt(int position);

    void clear();

    boolean contains(T object);

    int getSize();

    /**
     * Hooks for the two data states rather than data operations; implementers decide what each
     * state shows.
     */
    void onEmptyData();

    void onHasData();
}
