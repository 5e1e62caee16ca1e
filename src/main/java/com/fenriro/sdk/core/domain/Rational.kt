/*
 * Holds exact fractions kept in lowest terms with a positive denominator. The constructor
 * normalizes every value and the arithmetic operators return such values, so equal fractions have
 * equal num and den. from turns a Double or Float into a nearby fraction, and the Number
 * conversions and compareTo work on the Double quotient.
 */
package com.fenriro.sdk.core.domain

import org.apache.commons.math3.util.ArithmeticUtils

@Suppress("MagicNumber", "TooManyFunctions")
class Rational @JvmOverloads constructor(numerator: Long = 0, denominator: Long = 1) : Number(), Comparable<Rational> {

    companion object {
        private const val FLOATING_POINT_TOLERANCE = 1.0e-6

        /**
         * Approximates [value] with a fraction using its continued fraction expansion.
         */
        fun from(value: Double): Rational {
            // Each pass takes the integer part of a as the next continued-fraction term and
            // updates the convergent currN/currD. For example, 0.75 gives the terms 0, 1, 3 and
            // the convergents 0/1, 1/1 and 3/4, and 3/4 falls within the relative tolerance, so
            // the loop stops.
            var a = value
            var coefficient: Double
            var lastN = 0.0
            var currN = 1.0
            var lastD = 1.0
            var currD = 0.0

            do {
                coefficient = Math.floor(a)
                a = 1f / (a - coefficient)

                val p = coefficient
                val nextN = (p * currN + lastN)
                val nextD = (p * currD + lastD)

                lastN = currN
                lastD = currD

                currN = nextN
                currD = nextD
            } while (Math.abs(value - (currN / currD)) > (FLOATING_POINT_TOLERANCE * Math.abs(value)))

            return Rational(currN.toLong(), currD.toLong())
        }

        fun from(value: Float) = from(value.toDouble())
    }

    val num: Long
    val den: Long

    init {
        require(0L != denominator)

        // The gcd is never negative, and sign flips both parts when the denominator is negative.
        // For example, (2, -4) becomes -1/2 and (0, 5) becomes 0/1.
        val gcd = ArithmeticUtils.gcd(numerator, denominator)
        val sign = if (0L > denominator) -1 else 1

        this.num = numerator / gcd * sign
        this.den = denominator / gcd * sign
    }

    operator fun plus(other: Rational): Rational {
        if (0L == this.num) {
            return other
        }

        if (0L == other.num) {
            return this
        }

        // Common factors are removed before multiplying, e.g. for 1/6 + 1/4: gcd2 = 2, n = 1*2 +
        // 1*3 = 5 and d = lcm(6, 4) = 12, giving 5/12.
        val gcd1 = ArithmeticUtils.gcd(this.num, other.num)
        val gcd2 = ArithmeticUtils.gcd(this.den, other.den)
        val n = this.num / gcd1 * (other.den / gcd2) + other.num / gcd1 * (this.den / gcd2)
        val d = ArithmeticUtils.lcm(this.den, other.den)
        val gcd3 = ArithmeticUtils.gcd(n, d)

        return Rational(gcd1 * (n / gcd3), d / gcd3)
    }

    operator fun minus(other: Rational): Rational = this + (-other)
    operator fun times(other: Rational): Rational {
        // Cross-cancels before multiplying, e.g. for 2/3 * 9/4: gcd1 = 2, gcd2 = 3, n = 3 and d =
        // 2, giving 3/2.
        val gcd1 = ArithmeticUtils.gcd(this.num, other.den)
        val gcd2 = ArithmeticUtils.gcd(other.num, this.den)

        val n = this.num / gcd1 * other.num / gcd2
        val d = this.den / gcd2 * other.den / gcd1

        return Rational(n, d)
    }

    operator fun div(other: Rational): Rational = this * other.reciprocal()
    operator fun unaryMinus(): Rational = Rational(-this.num, this.den)
    /**
     * The reciprocal of zero has denominator 0, which fails the constructor check, so dividing by
     * zero throws IllegalArgumentException.
     */
    fun reciprocal(): Rational = Rational(this.den, this.num)

    override fun toDouble(): Double = this.num.toDouble() / this.den.toDouble()
    override fun toFloat(): Float = this.toDouble().toFloat()
    override fun toLong(): Long = this.toDouble().toLong()
    override fun toInt(): Int = this.toDouble().toInt()
    override fun toShort(): Short = this.toInt().toShort()
    override fun toByte(): Byte = this.toInt().toByte()
    override fun toChar(): Char = this.toInt().toChar()

    /**
     * Orders by Double value, while equals compares num and den exactly.
     */
    override operator fun compareTo(other: Rational): Int = this.toDouble().compareTo(other.toDouble())

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as Rational

        if (num != other.num) {
            return false
        }

        if (den != other.den) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = num.hashCode()
        result = 31 * result + den.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the decimal value, e.g. 1/2 as 0.5, not as a fraction.
        return this.toDouble().toString()
    }

}
