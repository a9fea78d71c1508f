package dradeno.lock.screen.diamond.utils;

import io.reactivex.functions.Consumer;

/**
 * A Consumer whose accept throws nothing
 */
public abstract class ConsumerCallback<T> implements Consumer<T> {

    @Override
    public abstract void accept(T value);
}
