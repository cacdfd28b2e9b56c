/*
 * Immutable value type for one saved recording: a numeric id, a title, a file path and three
 * integers named time, duration and size. Equality compares all six fields. The hash folds them in
 * declaration order with multiplier 31, so equal items always hash alike and work as map keys or
 * set members.
 */
package app.event;

import kotlin.jvm.internal.Intrinsics;

public final class RecordItem {
    public final int id;

    public final String title;

    public final String path;
    public final int time;
    public final int duration;
    public final int size;

    public RecordItem(int id, String title, String path, int time, int duration, int size) {
        // A null title or path is rejected with an exception before any field is assigned.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(path, "path");

        this.id = id;
        this.title = title;
        this.path = path;
        this.time = time;
        this.duration = duration;
        this.size = size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecordItem)) return false;
        RecordItem that = (RecordItem) other;
        return this.id == that.id && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.path, that.path) && this.time == that.time && this.duration == that.duration && this.size == that.size;
    }

    @Override
    public int hashCode() {
        // Each later field is added after multiplying by 31, so items that differ only in field
        // order still get different hashes. For example, id=1 and size=2 differ from id=2 and
        // size=1.
        int result = this.id;
        result = result * 31;
        result += this.title != null ? this.title.hashCode() : 0;
        result = result * 31;
        result += this.path != null ? this.path.hashCode() : 0;
        result = result * 31;
        result += this.time;
        result = result * 31;
        result += this.duration;
        result = result * 31;
        result += this.size;
        return result;
    }

    @Override
    public String toString() {
        // The output begins with the Record prefix rather than the class name, for example
        // Record(id=3, title=..., size=...).
        return "Record(id=" + this.id + ", title=" + this.title + ", path=" + this.path + ", time=" + this.time + ", duration=" + this.duration + ", size=" + this.size + ")";
    }
}
