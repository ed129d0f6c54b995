/*
 * Empty final class whose private constructor prevents any instances.
 */
package com.lanreLio.Google;

public final class R$animator {
   private R$animator() {
   }
}
