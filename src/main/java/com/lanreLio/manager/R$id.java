/*
 * Empty final class whose private constructor prevents any instances.
 */
package com.lanreLio.manager;

public final class R$id {
   private R$id() {
   }
}
