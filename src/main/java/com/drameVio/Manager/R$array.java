/*
 * Empty final class whose private constructor prevents any instances.
 */
package com.drameVio.Manager;

public final class R$array {
   private R$array() {
   }
}
