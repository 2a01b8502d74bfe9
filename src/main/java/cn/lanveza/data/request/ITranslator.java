/*
 * Converts one value of type E into a value of type T.
 */
package cn.lanveza.data.request;

/**
 * 数据转换器接口
 */
public interface ITranslator<T, E> {
    T translate(E e);
}
