// Stand-in for the host platform's bill page status.
package kd.bos.bill;

public enum BillOperationStatus {
    VIEW
}
