// Stand-in for the Qiniu upload SDK's optional upload parameters (none are used).
package com.qiniu.io;

public class PutExtra {
}
