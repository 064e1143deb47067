/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package kr.co.draralia.photostudio.callback;

public interface FromXML {

}
