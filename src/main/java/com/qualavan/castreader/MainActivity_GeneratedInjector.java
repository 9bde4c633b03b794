/*
 * One method, implemented by ActivityC, injects a MainActivity instance's fields.
 */
package com.qualavan.castreader;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
