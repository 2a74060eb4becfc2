package com.syvovio.activity.widget.input;

import com.easemob.chatuidemo.utils.SmileUtils;

/**
 * 聊天表情工具
 */
public class ExpressionSmileUtils extends SmileUtils{

}
