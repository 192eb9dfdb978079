/*
 * Gives an implementer list editing over the one ArrayList that getAll() returns. Each mutating
 * default edits that list in place and then calls notifyDataChanged(), which picks onEmptyData()
 * or onHasData() from the list's new state before asking for a redraw. The read methods get,
 * contains and getSize use the same list without notifying.
 */
package com.zalnotro.yrz.adapter.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Data input/output
 * The data methods work on getAll()'s list and refresh through notifyDataSetChanged(), which
 * BaseAdapter and PagerAdapter both provide, so Adapter and ViewPagerAdapter share them.
 */
interface DataIO<T> {
    default T get(int position) {
        return getAll().get(position);
    }

    /**
     * Must return the same live list on each call, because the defaults mutate whatever this
     * returns; a fresh copy would silently lose every edit.
     */
    ArrayList<T> getAll();

    default void add(T object) {
        getAll().add(object);
        notifyDataChanged();
    }

    default void addAt(int position, T object) {
        getAll().add(position, object);
        notifyDataChanged();
    }

    default void addAll(List<T> list) {
        getAll().addAll(list);
        notifyDataChanged();
    }

    default void addAllAt(int position, List<T> list) {
        getAll().addAll(position, list);
        notifyDataChanged();
    }

    default void replace(T old, T object) {
        // indexOf matches by equals and takes the first match; when old is absent nothing changes
        // and no notification fires.
        int index = getAll().indexOf(old);
        if (index >= 0) {
            replaceAt(index, object);
        }
    }

    default void replaceAll(List<T> list) {
        getAll().clear();
        getAll().addAll(list);
        notifyDataChanged();
    }

    default void replaceAt(int position, T object) {
        getAll().set(position, object);
        notifyDataChanged();
    }

    default void remove(T object) {
        getAll().remove(object);
        notifyDataChanged();
    }

    default void removeAll(List<T> list) {
        getAll().removeAll(list);
        notifyDataChanged();
    }

    default void removeAt(int position) {
        getAll().remove(position);
        notifyDataChanged();
    }

    default void clear() {
        getAll().clear();
        notifyDataChanged();
    }

    default boolean contains(T object) {
        return getAll().contains(object);
    }

    default int getSize() {
        return getAll().size();
    }

    /**
     * Both hooks do nothing unless overridden, and notifyDataChanged runs one of them before each
     * redraw it requests.
     */
    default void onEmptyData() {
    }

    default void onHasData() {
    }

    void notifyDataSetChanged();

    /**
     * Calls the empty/has-data hook, then refreshes the view.
     */
    default void notifyDataChanged() {
        if (getAll().isEmpty()) {
            onEmptyData();
        } else {
            onHasData();
        }
        notifyDataSetChanged();
    }
}
