/*
 * One method, implemented by SingletonC, injects a CastReaderApplication instance's members.
 */
package com.qualavan.castreader;

public interface CastReaderApplication_GeneratedInjector {
  void injectCastReaderApplication(CastReaderApplication castReaderApplication);
}
