/*
 * Three-call contract for an initialization step: start it, release it, or cancel it.
 */
package com.drabenia.ralmefen.initializer;

public interface Initializer
{
	public void startInitializing();
	public void releasInitializing();
	public void cancelInitializing();
}
