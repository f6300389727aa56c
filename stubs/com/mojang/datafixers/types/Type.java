// Stand-in for DataFixerUpper's Type: a data fixer's type, only named here.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
