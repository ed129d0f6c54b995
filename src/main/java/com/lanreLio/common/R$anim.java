/*
 * Empty final class whose private constructor prevents any instances.
 */
package com.lanreLio.common;

public final class R$anim {
   private R$anim() {
   }
}
