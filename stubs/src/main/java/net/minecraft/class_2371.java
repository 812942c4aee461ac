package net.minecraft;

/** Stand-in for Minecraft's util.collection.DefaultedList (class_2371): a list with a default element. */
public class class_2371<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> delegate;
    private final E initialElement;
    protected class_2371(java.util.List<E> delegate, E initialElement) { this.delegate = delegate; this.initialElement = initialElement; }
    /** of */
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new java.util.ArrayList<>(), null); }
    /** ofSize */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        java.util.Objects.requireNonNull(defaultValue);
        Object[] a = new Object[size];
        java.util.Arrays.fill(a, defaultValue);
        @SuppressWarnings("unchecked") java.util.List<E> l = (java.util.List<E>) java.util.Arrays.asList(a);
        return new class_2371<>(l, defaultValue);
    }
    @Override public E get(int i) { return delegate.get(i); }
    @Override public E set(int i, E e) { java.util.Objects.requireNonNull(e); return delegate.set(i, e); }
    @Override public void add(int i, E e) { java.util.Objects.requireNonNull(e); delegate.add(i, e); }
    @Override public E remove(int i) { return delegate.remove(i); }
    @Override public int size() { return delegate.size(); }
    @Override public void clear() {
        if (initialElement == null) delegate.clear();
        else for (int i = 0; i < size(); i++) set(i, initialElement);
    }
}
