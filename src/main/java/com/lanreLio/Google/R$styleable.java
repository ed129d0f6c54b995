/*
 * Empty final class whose private constructor prevents any instances.
 */
package com.lanreLio.Google;

public final class R$styleable {
   private R$styleable() {
   }
}
