/*
 * Carries a CP order number and a channel order number for consuming a channel order. The nested
 * Builder collects both values, and build() hands the builder to the constructor, which copies
 * them across.
 */
package com.brilavan.pay.bean;

import StringDecoder.StringDecoder;
import format.StringBuilderAppender;

/**
 * 渠道订单消耗信息
 */
public class ChannelOrderConsumeInfo {


    /**
     * CP订单号
     */
    private String cpOrderNumber;
    /**
     * 渠道订单号
     */
    private String channelOrderNumber;

    /**
     * Copies the builder's field references at construction, so reassigning a builder field
     * afterwards does not change this object.
     */
    public ChannelOrderConsumeInfo(Builder builder) {
        this.cpOrderNumber = builder.cpOrderNumber;
        this.channelOrderNumber = builder.channelOrderNumber;
    }

    public String getChannelOrderNumber() {
        return channelOrderNumber;
    }

    public void setChannelOrderNumber(String channelOrderNumber) {
        this.channelOrderNumber = channelOrderNumber;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public void setCpOrderNumber(String cpOrderNumber) {
        this.cpOrderNumber = cpOrderNumber;
    }

    @Override
    public String toString() {
        // Wraps the CP order number in single quotes, then passes the channel order number and the
        // closing "'}" to StringBuilderAppender to finish the text.
        return StringBuilderAppender.appendToString(new StringBuilder()
                .append(StringDecoder.decode(29, new byte[]{})).append(cpOrderNumber).append('\'')
                .append(StringDecoder.decode(132, new byte[]{})), channelOrderNumber, "'}");
    }

    /**
     * Setters return the builder itself, so calls can be chained before build(); any field never
     * set stays null in the built object.
     */
    public static class Builder {
        /**
         * CP订单号
         */
        private String cpOrderNumber;
        /**
         * 渠道订单号
         */
        private String channelOrderNumber;


        public ChannelOrderConsumeInfo build() {
            return new ChannelOrderConsumeInfo(this);
        }

        public String getChannelOrderNumber() {
            return channelOrderNumber;
        }

        public Builder setChannelOrderNumber(String channelOrderNumber) {
            this.channelOrderNumber = channelOrderNumber;
            return this;
        }

        public String getCpOrderNumber() {
            return cpOrderNumber;
        }

        public Builder setCpOrderNumber(String cpOrderNumber) {
            this.cpOrderNumber = cpOrderNumber;
            return this;
        }


    }
}
